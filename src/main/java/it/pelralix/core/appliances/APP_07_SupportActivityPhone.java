/*
 * Phone variant that inherits all behaviour of APP_07_SupportActivity unchanged.
 */
package it.pelralix.core.appliances;

import android.view.View;

public class APP_07_SupportActivityPhone extends APP_07_SupportActivity implements View.OnClickListener {

}
