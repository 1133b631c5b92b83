package jiguang.chat.api2;

/**
 * Declares no fields or methods.
 */
public class EmptyStore {
}
