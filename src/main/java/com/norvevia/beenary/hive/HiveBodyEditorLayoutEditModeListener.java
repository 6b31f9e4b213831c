/*
 * Callback that HiveBodyEditorLayout calls after a tap changes the frame selection.
 */
package com.norvevia.beenary.hive;

public interface HiveBodyEditorLayoutEditModeListener {
    void editModeChanged();
}
