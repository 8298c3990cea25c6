/*
 * Empty generic item type that adapters store and hand to holders.
 */
package pig.core;

public class Cell<ItemType> {
}
