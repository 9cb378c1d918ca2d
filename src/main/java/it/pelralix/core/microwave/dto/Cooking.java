package it.pelralix.core.microwave.dto;

import it.pelralix.core.models.mw.CMWCooking;

/**
 * One cooking program of the bundled microwave data (assets microwave_json/cookings.json), read
 * by ServicesManager with Gson: the stored cooking model, whose fields carry the JSON's names.
 */
public class Cooking extends CMWCooking
{
}
