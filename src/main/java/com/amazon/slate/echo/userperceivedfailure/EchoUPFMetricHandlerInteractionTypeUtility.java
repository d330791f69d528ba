/*
 * An empty abstract class that declares no fields, constructors or methods.
 */
package com.amazon.slate.echo.userperceivedfailure;

public abstract class EchoUPFMetricHandlerInteractionTypeUtility {
}
