/*
 * Declares an empty class with no fields or methods.
 */
package it.pelralix.core.nautilus.task;

public class DownloadFile {
}
