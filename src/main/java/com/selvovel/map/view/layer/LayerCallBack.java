/*
 * Callback that reports a layer being removed.
 */
package com.selvovel.map.view.layer;

public interface LayerCallBack {
    
        void onLayerRemove(Layer layer);
    
}
