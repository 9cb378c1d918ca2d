/*
 * Callbacks a drop view uses to report a finished drop, or a drop refused for the given item.
 */
package it.pelralix.core.customviews;

import it.pelralix.core.models.common.CandyDroppableItem;

public interface CandyDishDroppableInterface {

    void onItemDropped();
    void onItemNotDroppable(CandyDroppableItem droppedItem);

}
