/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.renmelin.kxx.app.main.model.net.user;

public class NetGetUser {
}
