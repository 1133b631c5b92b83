package com.velnorel.lemon.bean;

import java.io.Serializable;

/**
 * Base of the list item beans (UserAttentionPerson).
 */
public class BaseItem implements Serializable {
}
