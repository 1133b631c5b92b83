package jiguang.chat.model;

import com.velnorel.lemon.bean.UserCardInfo;

/**
 * Reply of phone/personCardInfo: another user's card, the chat side's name for UserCardInfo.
 */
public class FriendCardInfo extends UserCardInfo {
}
