/*
 * Empty Throwable subtype with no fields or message; only its type carries meaning.
 */
package it.pelralix.core.classes;

public class WasherRemotelyStoppedException extends Throwable
{
}
