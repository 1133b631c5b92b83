/*
 * Maps FileRecord objects to rows of the `FileTable` SQLite table for DBFlow, which calls these
 * overrides to build SQL, bind parameters and read cursors into models. The id column is an
 * AUTOINCREMENT primary key: the plain insert omits it so SQLite assigns it, and
 * updateAutoIncrement copies the generated key back into the model. Each fixed SQL string has a
 * matching bind method, and the two must keep the same parameter order. A model is treated as
 * stored only when its rowId is positive and a count query on id finds a row.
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

public final class FileRecordAdapter extends ModelAdapter<FileRecord> {
  /**
   * The model field rowId is persisted as column id, so all SQL, cursor reads and ContentValues
   * keys use id.
   */
  public static final Property<Integer> rowId = new Property<>(FileRecord.class, "id");

  public static final Property<Long> serverMessageId = new Property<>(FileRecord.class, "serverMessageId");

  public static final Property<String> filePath = new Property<>(FileRecord.class, "filePath");

  public static final Property<String> fileExtention = new Property<>(FileRecord.class, "fileExtention");

  /**
   * Ordered id, serverMessageId, filePath, fileExtention, the same as the compiled insert's
   * columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{rowId,serverMessageId,filePath,fileExtention};

  public FileRecordAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<FileRecord> getModelClass() {
    return FileRecord.class;
  }

  @Override
  public final String getTableName() {
    return "`FileTable`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first means id and `id` both resolve; names of columns not in this table throw.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return rowId;
      }
      case "`serverMessageId`": {
        return serverMessageId;
      }
      case "`filePath`": {
        return filePath;
      }
      case "`fileExtention`": {
        return fileExtention;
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
  public final void bindToInsertValues(ContentValues values, FileRecord model) {
    putInsertValues(values,model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, FileRecord model) {
    bindAllColumns(statement,model);
  }

  @Override
  public final void bindToContentValues(ContentValues values, FileRecord model) {
    putAllValues(values,model);
  }

  public final Number getRowId(FileRecord model) {
    return model.rowId;
  }

  /**
   * Binds the three non-key columns from startBindIndex plus one. With 0 they fill positions 1 to
   * 3 of the id-less insert; with 1 they fill 2 to 4, after the id.
   */
  public final void bindInsertColumns(DatabaseStatement statement, FileRecord model,
      int startBindIndex) {
    // serverMessageId is a primitive long, so it is always bound as a number and never as NULL.
    statement.bindLong(1 + startBindIndex,model.serverMessageId);
    // A null path or extension binds SQL NULL.
    statement.bindStringOrNull(2 + startBindIndex,model.filePath);
    statement.bindStringOrNull(3 + startBindIndex,model.fileExtention);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FileRecord model,
      int startIndex) {
    bindInsertColumns(statement,model,startIndex);
  }

  public final void bindAllColumns(DatabaseStatement statement, FileRecord model) {
    // Position 1 carries the id, so bindInsertColumns starts at 1 and fills 2 to 4 to match the
    // compiled insert.
    statement.bindLong(1,model.rowId);
    bindInsertColumns(statement,model,1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, FileRecord model) {
    bindUpdateStatement(statement,model);
  }

  public final void bindUpdateStatement(DatabaseStatement statement, FileRecord model) {
    // Five placeholders: id at 1 for SET and again at 5 for WHERE, so the update rewrites the
    // other columns of the same row.
    statement.bindLong(1,model.rowId);
    statement.bindLong(2,model.serverMessageId);
    statement.bindStringOrNull(3,model.filePath);
    statement.bindStringOrNull(4,model.fileExtention);
    statement.bindLong(5,model.rowId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, FileRecord model) {
    bindDeleteStatement(statement,model);
  }

  public final void bindDeleteStatement(DatabaseStatement statement, FileRecord model) {
    statement.bindLong(1,model.rowId);
  }

  public final void putInsertValues(ContentValues values, FileRecord model) {
    // The id is left out here so the database assigns it on insert; putAllValues adds it for full
    // writes.
    values.put("`serverMessageId`",model.serverMessageId);
    values.put("`filePath`",model.filePath);
    values.put("`fileExtention`",model.fileExtention);
  }

  public final void putAllValues(ContentValues values, FileRecord model) {
    values.put("`id`",model.rowId);
    putInsertValues(values,model);
  }

  public final void readCursor(FlowCursor cursor, FileRecord model) {
    // Missing or null columns fall back to defaults instead of throwing.
    model.rowId = cursor.getIntOrDefault("id");
    // Read as a long to match the INTEGER column and the long field.
    model.serverMessageId = cursor.getLongOrDefault("serverMessageId");
    model.filePath = cursor.getStringOrDefault("filePath");
    model.fileExtention = cursor.getStringOrDefault("fileExtention");
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, FileRecord model) {
    readCursor(cursor,model);
  }

  public final void setRowId(FileRecord model, Number number) {
    // Copies the generated key into the model, narrowed to the int field.
    model.rowId =  number.intValue();
  }

  public final boolean existsInDb(FileRecord model, DatabaseWrapper wrapper) {
    // A rowId of 0 or less skips the query entirely and reports the record as not stored, which
    // sends a fresh model down the insert path.
    return model.rowId > 0 && SQLite.selectCountOf()
    .from(FileRecord.class).where(buildPrimaryClause(model)).hasData(wrapper);
  }

  public final FileRecord createModel() {
    return new FileRecord();
  }

  @Override
  public FileRecord newInstance() {
    return createModel();
  }

  public final OperatorGroup buildPrimaryClause(FileRecord model) {
    // Identifies a row by id only; used by existsInDb and handed to DBFlow as the primary
    // condition.
    return OperatorGroup.clause().and(rowId.eq(model.rowId));
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(FileRecord model) {
    return buildPrimaryClause(model);
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS keeps an existing table and its data.
    return "CREATE TABLE IF NOT EXISTS `FileTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `serverMessageId` INTEGER, `filePath` TEXT, `fileExtention` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `FileTable`(`serverMessageId`,`filePath`,`fileExtention`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `FileTable`(`id`,`serverMessageId`,`filePath`,`fileExtention`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `FileTable` SET `id`=?,`serverMessageId`=?,`filePath`=?,`fileExtention`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FileTable` WHERE `id`=?";
  }

  @Override
  public final ModelSaver<FileRecord> createSingleModelSaver() {
    // Inserts through the id-less statement, then passes the new key to updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Column name without quotes for the generated key.
    return "id";
  }

  @Override
  public final void updateAutoIncrement(FileRecord model, Number id) {
    setRowId(model,id);
  }

  @Override
  public final Number getAutoIncrementingId(FileRecord model) {
    return getRowId(model);
  }

  @Override
  public final boolean exists(FileRecord model, DatabaseWrapper wrapper) {
    return existsInDb(model,wrapper);
  }
}
