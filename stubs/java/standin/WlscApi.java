// Stand-in backend for the app's servers, which can't be had here: the shop (Wlsc) endpoints (root W).
package standin;

import static standin.Backend.W;

/** Shop products (seed "wlscGoods": quote code to WlscGetallprdsEntity list); the shop's bank list is in ContentApi. */
class WlscApi {
    WlscApi(Backend b) {
        b.api.put(W + "Ha_Product/GetProducts", p -> b.seed.get("wlscGoods"));
    }
}
