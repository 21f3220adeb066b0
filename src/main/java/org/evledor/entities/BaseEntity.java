/*
 * Empty common supertype extended by the entity classes; it adds no state.
 */
package org.evledor.entities;

public class BaseEntity {
}
