/*
 * Plain holder for a maintenance error's title and text.
 */
package it.pelralix.core.vacuumcleaner.models;

public class VacuumMaintenanceErrorModel {
    public String title;
    public String text;
}
