package it.pelralix.core.microwave.dto;

import it.pelralix.core.models.mw.CMWTip;

/**
 * One tip of the bundled microwave data (assets microwave_json/tips.json), read by
 * ServicesManager with Gson: the stored tip model, whose fields carry the JSON's names.
 */
public class Tips extends CMWTip
{
}
