package it.pelralix.core.microwave.dto;

import it.pelralix.core.models.mw.CMWOOB;

/**
 * One out-of-box hint of the bundled microwave data (assets microwave_json/outofbox.json), shown
 * the first time the microwave screen opens when none were downloaded. Read by ServicesManager
 * with Gson: the stored hint model, whose fields carry the JSON's names.
 */
public class OutOfBox extends CMWOOB
{
}
