/*
 * Phone variant of the tip screen with no extra behavior.
 */
package it.pelralix.core.microwave;

public class TipsActivityPhone extends TipsActivity
{
}
