/*
 * Holds the app's custom permission name as a nested string constant.
 */
package it.hoover.wizard;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "it.hoover.wizard.permission.C2D_MESSAGE";
    }
}
