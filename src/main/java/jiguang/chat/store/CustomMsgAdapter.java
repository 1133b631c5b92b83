/*
 * Maps CustomMsg objects to rows of the `CoustomMsgTable` SQLite table for DBFlow, which calls
 * these overrides to build SQL, bind parameters and read cursors. The id column is an
 * AUTOINCREMENT primary key, so inserts leave it out and SQLite assigns it; the new key is then
 * written back into the model through updateAutoIncrement. Insert, full insert, update and delete
 * each pair a fixed SQL string with a bind method, and each bind method's parameter order must
 * match its string's placeholders. A row counts as existing only if its rowId is positive and a
 * count query by id finds it.
 */
package jiguang.chat.store;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CustomMsgAdapter extends ModelAdapter<CustomMsg> {
  /**
   * The Java field rowId is stored under the column name id, so every query, cursor read and
   * ContentValues key below uses id, not rowId.
   */
  public static final Property<Integer> rowId = new Property<>(CustomMsg.class, "id");

  public static final Property<String> serverMessageId = new Property<>(CustomMsg.class, "serverMessageId");

  public static final Property<Integer> localId = new Property<>(CustomMsg.class, "localId");

  /**
   * Same order as the columns of the compiled insert, with id first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{rowId,serverMessageId,localId};

  public CustomMsgAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CustomMsg> getModelClass() {
    return CustomMsg.class;
  }

  @Override
  public final String getTableName() {
    return "`CoustomMsgTable`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both id and `id` reach the same case; any other name, including a column
    // of another table, throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return rowId;
      }
      case "`serverMessageId`": {
        return serverMessageId;
      }
      case "`localId`": {
        return localId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CustomMsg model) {
    putInsertValues(values,model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, CustomMsg model) {
    bindAllColumns(statement,model);
  }

  @Override
  public final void bindToContentValues(ContentValues values, CustomMsg model) {
    putAllValues(values,model);
  }

  public final Number getRowId(CustomMsg model) {
    return model.rowId;
  }

  /**
   * Binds only the non-key columns, shifted by startBindIndex. With 0 they land at 1 and 2,
   * matching the insert query without id; with 1 they land at 2 and 3, after the id.
   */
  public final void bindInsertColumns(DatabaseStatement statement, CustomMsg model, int startBindIndex) {
    // A null serverMessageId binds SQL NULL instead of failing.
    statement.bindStringOrNull(1 + startBindIndex,model.serverMessageId);
    statement.bindLong(2 + startBindIndex,model.localId);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      CustomMsg model, int startIndex) {
    bindInsertColumns(statement,model,startIndex);
  }

  public final void bindAllColumns(DatabaseStatement statement, CustomMsg model) {
    // Puts id at position 1 and shifts the other columns by one, matching the compiled insert that
    // names id explicitly.
    statement.bindLong(1,model.rowId);
    bindInsertColumns(statement,model,1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CustomMsg model) {
    bindUpdateStatement(statement,model);
  }

  public final void bindUpdateStatement(DatabaseStatement statement, CustomMsg model) {
    // Four placeholders, with id bound twice (once for SET and once for WHERE), so the row keeps
    // its key while the other columns are overwritten.
    statement.bindLong(1,model.rowId);
    statement.bindStringOrNull(2,model.serverMessageId);
    statement.bindLong(3,model.localId);
    statement.bindLong(4,model.rowId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CustomMsg model) {
    bindDeleteStatement(statement,model);
  }

  public final void bindDeleteStatement(DatabaseStatement statement, CustomMsg model) {
    statement.bindLong(1,model.rowId);
  }

  public final void putInsertValues(ContentValues values, CustomMsg model) {
    // Keys are backtick-quoted to match the quoted column names; id is left out so the database
    // picks it.
    values.put("`serverMessageId`",model.serverMessageId);
    values.put("`localId`",model.localId);
  }

  public final void putAllValues(ContentValues values, CustomMsg model) {
    values.put("`id`",model.rowId);
    putInsertValues(values,model);
  }

  public final void readCursor(FlowCursor cursor, CustomMsg model) {
    // Each read falls back to a default when the column is absent or null, so a partial projection
    // still loads.
    model.rowId = cursor.getIntOrDefault("id");
    model.serverMessageId = cursor.getStringOrDefault("serverMessageId");
    model.localId = cursor.getIntOrDefault("localId");
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CustomMsg model) {
    readCursor(cursor,model);
  }

  public final void setRowId(CustomMsg model, Number number) {
    // Stores the key SQLite assigned on insert, narrowed to the int field.
    model.rowId =  number.intValue();
  }

  public final boolean existsInDb(CustomMsg model, DatabaseWrapper wrapper) {
    // The rowId > 0 check short-circuits, so a model that was never saved (rowId 0) is reported
    // absent without running the count query.
    return model.rowId > 0 && SQLite.selectCountOf()
    .from(CustomMsg.class).where(buildPrimaryClause(model)).hasData(wrapper);
  }

  public final CustomMsg createModel() {
    return new CustomMsg();
  }

  @Override
  public CustomMsg newInstance() {
    return createModel();
  }

  public final OperatorGroup buildPrimaryClause(CustomMsg model) {
    // Matches on id alone; existsInDb uses it, and it is also returned to DBFlow as the primary
    // condition.
    return OperatorGroup.clause().and(rowId.eq(model.rowId));
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CustomMsg model) {
    return buildPrimaryClause(model);
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an already created table and its rows untouched.
    return "CREATE TABLE IF NOT EXISTS `CoustomMsgTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `serverMessageId` TEXT, `localId` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `CoustomMsgTable`(`serverMessageId`,`localId`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `CoustomMsgTable`(`id`,`serverMessageId`,`localId`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `CoustomMsgTable` SET `id`=?,`serverMessageId`=?,`localId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CoustomMsgTable` WHERE `id`=?";
  }

  @Override
  public final ModelSaver<CustomMsg> createSingleModelSaver() {
    // Pairs with the id-less insert: the saver inserts, then hands the generated key to
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Unquoted name of the key column that SQLite fills in.
    return "id";
  }

  @Override
  public final void updateAutoIncrement(CustomMsg model, Number id) {
    setRowId(model,id);
  }

  @Override
  public final Number getAutoIncrementingId(CustomMsg model) {
    return getRowId(model);
  }

  @Override
  public final boolean exists(CustomMsg model, DatabaseWrapper wrapper) {
    return existsInDb(model,wrapper);
  }
}
