/*
 * Declares an empty class with no fields or methods.
 */
package org.evledor;

public class EventChatPreferenceManager {
}
