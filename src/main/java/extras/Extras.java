/*
 * Copies every entry of an existing BaseExtras map into a new Extras.
 */
package extras;

public final class Extras extends BaseExtras {
  public Extras(BaseExtras initialExtras) {
    map.putAll(initialExtras.map);
  }
}
