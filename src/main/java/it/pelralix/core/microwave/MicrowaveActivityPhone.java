package it.pelralix.core.microwave;

/**
 * Phone variant that adds nothing to MicrowaveActivity.
 */
public class MicrowaveActivityPhone extends MicrowaveActivity
{
}
