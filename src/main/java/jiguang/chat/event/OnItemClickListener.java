/*
 * Callback for a tapped list item, given the item and its position.
 */
package jiguang.chat.event;

public interface OnItemClickListener<T> {

    void onItemClick(T item, int position);
}
