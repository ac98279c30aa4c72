package com.pelvarel.venueiq.presenters;

/**
 * Marker for the presenters that the views hold.
 */
public interface BasePresenter {
}
