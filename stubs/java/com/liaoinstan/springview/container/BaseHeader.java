// Stand-in for SpringView (com.liaoinstan.springview): a small replacement written from the app's calls (the library is not served).
package com.liaoinstan.springview.container;

import com.liaoinstan.springview.widget.SpringView;

/**
 * Base of a SpringView header (passed to SpringView.setHeader); the subclass implements the
 * SpringView.DragHander methods.
 */
public abstract class BaseHeader implements SpringView.DragHander {
}
