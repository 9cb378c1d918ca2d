package it.pelralix.core.appliances;

/**
 * Phone variant of MemEmpty
 */
public class MemEmptyPhone extends MemEmpty{

}
