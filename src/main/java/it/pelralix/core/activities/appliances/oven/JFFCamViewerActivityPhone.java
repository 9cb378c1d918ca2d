package it.pelralix.core.activities.appliances.oven;

/**
 * Activity for viewing the image of the JFF camera on phone
 * 
 */
public class JFFCamViewerActivityPhone extends JFFCamViewerActivity
{

}
