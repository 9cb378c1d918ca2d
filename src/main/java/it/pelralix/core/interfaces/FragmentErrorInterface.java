/*
 * Error fragment callbacks: close a given ErrorsFragment, or report a dismissed CandyWarning.
 */
package it.pelralix.core.interfaces;

import it.pelralix.core.activities.appliances.ErrorsFragment;
import it.pelralix.core.models.appliances.CandyWarning;

public interface FragmentErrorInterface {
    void closeError(ErrorsFragment fragment);
    void dismissed(CandyWarning warning);
}
