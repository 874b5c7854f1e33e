/*
 * Reports update-flow analytics through StatisticsManager, with every event under one event name
 * and a type field telling them apart. Click events use type click_type plus a click_type value
 * naming the action. Dialog-show and install-success events carry only their type. Each report
 * also writes a debug log line.
 */
package com.tallara.appconfig.utils;

import com.tallara.common.statistic.StatisticsManager;
import com.weltaria.common.utils.AppLogger;

import java.util.HashMap;

public class UpdateStatistics {

    public static void reportClickToMarket(){
        AppLogger.debug("Update-UpdateStatisticUtil", "reportClickToMarket");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "click_to_market");
        StatisticsManager.onEvent("dbt_app_update", map);
    }

    public static void reportClickExitGame() {
        AppLogger.debug("Update-UpdateStatisticUtil", "reportClickExitGame");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "click_exit_game");
        StatisticsManager.onEvent("dbt_app_update", map);
    }

    /**
     * Called by ConfigDialogController.checkAndShow for manual requests, before any blocking
     * check, so it counts attempts rather than shows.
     */
    public static void reportClickUpdateEntrance() {
        AppLogger.debug("Update-UpdateStatisticUtil", "reportClickUpdateEntrance");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "click_update_entrance");
        StatisticsManager.onEvent("dbt_app_update", map);
    }

    public static void reportClickGiveUpUpdate() {
        AppLogger.debug("Update-UpdateStatisticUtil", "reportClickGiveUpUpdate");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "click_type");
        map.put("click_type", "click_give_up_update");
        StatisticsManager.onEvent("dbt_app_update", map);
    }

    /**
     * Sent right after dialog.show() succeeds in ConfigDialogController.
     */
    public static void reportDialogShow(){
        AppLogger.debug("Update-UpdateStatisticUtil", "reportDialogShow");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "update_dialog_show");
        StatisticsManager.onEvent("dbt_app_update", map);
    }

    /**
     * Sent from ConfigStore.handleVersionChange when the recorded version differs from the
     * installed one. The record is then cleared, so each detected change reports once.
     */
    public static void reportInstallPackageSuccess(){
        AppLogger.debug("Update-UpdateStatisticUtil", "reportInstallPackageSuccess");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "install_package_success");
        StatisticsManager.onEvent("dbt_app_update", map);
    }

}
