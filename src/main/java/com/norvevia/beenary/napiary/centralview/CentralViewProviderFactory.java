/*
 * Maps a visualisation type to the provider that builds the central hive view: CHARTS gives
 * ManualChartsCentralViewProvider, and every other value, VISITS included, falls through to
 * FlagsCentralViewProvider.
 */
package com.norvevia.beenary.napiary.centralview;

/**
 * CentralViewProviderFactory provides the {@link CentralViewProvider} for a visualisation type
 */

public class CentralViewProviderFactory {

    public static enum TYPE {
        CHARTS, FLAGS, VISITS
    }

    public static CentralViewProvider getCentralViewProvider(TYPE visualisationType) {
        switch (visualisationType) {
            case CHARTS:
                return new ManualChartsCentralViewProvider();
            default:
            case FLAGS:
                return new FlagsCentralViewProvider();
        }
    }
}
