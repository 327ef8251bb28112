/*
 * Shop server stand-in: endpoints (see ShopServer).
 */
package shopserver;

class CatalogRoutes {
    static void register(ShopServer s) {
    }
}
