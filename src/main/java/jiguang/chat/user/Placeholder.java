/*
 * Declares an empty class with no fields or methods.
 */
package jiguang.chat.user;

public class Placeholder {
}
