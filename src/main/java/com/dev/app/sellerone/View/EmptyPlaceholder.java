/*
 * A final class that declares no fields, constructors or methods.
 */
package com.dev.app.sellerone.View;

public final class EmptyPlaceholder {
}
