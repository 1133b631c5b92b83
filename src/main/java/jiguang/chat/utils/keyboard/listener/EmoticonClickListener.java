package jiguang.chat.utils.keyboard.listener;

/**
 * A tap in an emoji grid: the tapped entry and its position, or isDelete for the delete key.
 */
public interface EmoticonClickListener {
    void onEmoticonClick(Object item, int position, boolean isDelete);
}
