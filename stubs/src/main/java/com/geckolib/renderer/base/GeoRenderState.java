// Stand-in for GeckoLib's GeoRenderState: data tickets carried by a render state.
package com.geckolib.renderer.base;

import com.geckolib.constant.DataTicket;

public interface GeoRenderState {
    <D> void addGeckolibData(DataTicket<D> ticket, D data);

    <D> D getGeckolibData(DataTicket<D> ticket);
}
