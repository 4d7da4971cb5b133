package com.belbevio.muse.desktop.common.configuration;

import com.belbevio.muse.desktop.common.AppConfig;

/**
 * The build's configuration file (assets/config/soocar2_ott.yaml) as ConfigLoader reads it: the
 * switches and sections that AppConfig.Config holds, one YAML key per field.
 */
public class Configuration extends AppConfig.Config {
}
