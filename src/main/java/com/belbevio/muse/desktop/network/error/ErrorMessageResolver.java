/*
 * Turns numeric result codes into user-facing strings by looking them up in a fixed map from code
 * to Android string resource id, filled once in the constructor. Each getMessage overload checks
 * the map first and returns an empty string for an unknown code. For a known code it loads the
 * resource through the injected Application, formatting it with any given arguments. The overloads
 * differ only in how arguments arrive (a list, a single string, varargs or none) and in whether
 * the list path goes through StringUtils. application is filled by field injection after the
 * constructor runs, so only getMessage uses it, never the map building.
 */
package com.belbevio.muse.desktop.network.error;

import android.app.Application;

import com.belbevio.muse.common.utils.StringUtils;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ErrorMessageResolver {
    /**
     * Keys are eight-digit codes and values are R.string ids; being a HashMap, the order of the
     * puts has no effect and lookups go purely by key.
     */
    private Map<Integer,Integer> codeMessages;
    @Inject
    Application application;

    /**
     * Builds the table; no key is put twice, so no later entry overwrites an earlier one, while
     * several keys may share one resource id.
     */
    @Inject
    public ErrorMessageResolver(){
        codeMessages = new HashMap<>();
        codeMessages.put(20000001, R.string.code_invalid_json);
        codeMessages.put(20000002, R.string.code_invalid_postbody);
        codeMessages.put(20000003, R.string.code_not_open);
        codeMessages.put(20000004, R.string.code_error_sys);
        codeMessages.put(20000005, R.string.code_system_busy);
        codeMessages.put(20000006, R.string.code_request_limit);
        // The resource for this code is chosen once, from the config value at construction; a
        // later change to AppConfig.uiConfig.isDesktop does not alter it for this instance.
        codeMessages.put(20000008, AppConfig.uiConfig.isDesktop?R.string.code_disk_too_small:R.string.code_disk_too_small_exit);
        codeMessages.put(20000009, R.string.code_db_data_broken);

        // Codes between the listed ones have no entry: 20000007 or 20000010, for example, make
        // every getMessage overload return an empty string.
        codeMessages.put(20000301, R.string.code_unknow_file_type);

        codeMessages.put(20000501, R.string.code_set_main_disk_fail);
        codeMessages.put(20000502, R.string.code_input_output_error);

        codeMessages.put(20000601, R.string.code_get_cluster);

        codeMessages.put(20010001, R.string.code_timeout);

        codeMessages.put(20010101, R.string.code_invalid_db);
        codeMessages.put(20010102, R.string.code_recode_not_found);
        codeMessages.put(20010103, R.string.code_db_backup_fail);
        codeMessages.put(20010104, R.string.code_db_backup_fail_for_space_short);
        codeMessages.put(20010105, R.string.code_db_backup_fail_for_not_outter_disk);
        codeMessages.put(20010106, R.string.code_db_unzip_error);

        codeMessages.put(20010201, R.string.code_invalid_http);
        codeMessages.put(20010202, R.string.code_invalid_http_ret);
        codeMessages.put(20010203, R.string.code_net_broken);

        codeMessages.put(20010301, R.string.code_download_error);
        codeMessages.put(20010302, R.string.code_get_url);
        codeMessages.put(20010303, R.string.code_song_off_shelf);
        codeMessages.put(20010304, R.string.code_download_db_error);
        codeMessages.put(20010305, R.string.code_download_db_for_net_broken);

        codeMessages.put(20010401, R.string.code_file_read_error);
        codeMessages.put(20010402, R.string.code_file_not_found);
        codeMessages.put(20010403, R.string.code_user_video_not_found);
        codeMessages.put(20010404, R.string.code_file_remove_error);

        codeMessages.put(20010501, R.string.code_main_disk_not_set);
        codeMessages.put(20010502, R.string.code_disk_short);
        codeMessages.put(20010503, R.string.code_disk_search_fail);
        codeMessages.put(20010504, R.string.code_disk_not_found);
        codeMessages.put(20010505, R.string.code_root_short);
        codeMessages.put(20010506, R.string.code_auto_remove_disk_short);
        codeMessages.put(20010507, R.string.code_create_disk);
        codeMessages.put(20010508, R.string.code_disk_disable);
        codeMessages.put(20010509, R.string.code_disk_permission_denied);

        codeMessages.put(20010601, R.string.code_udp_unstart);
        codeMessages.put(20010602, R.string.code_multi_cluster);
        codeMessages.put(20010603, R.string.code_retry_search_cluster);

        codeMessages.put(20020101, R.string.code_syncing_data);
        codeMessages.put(20020102, R.string.code_data_check);
        codeMessages.put(20020103, R.string.code_db_sync_hot_score);
        codeMessages.put(20020104, R.string.code_db_sync_cancel);
        codeMessages.put(20020105, R.string.code_db_sync_exist);
        codeMessages.put(20020106, R.string.code_db_is_latest);

        codeMessages.put(20020301, R.string.code_download_cancel);
        codeMessages.put(20020302, R.string.code_download_pause);
        codeMessages.put(20020303, R.string.code_file_is_downloading);
        codeMessages.put(20020304, R.string.code_download_db_file);

        codeMessages.put(20020501, R.string.code_get_disk);

        codeMessages.put(20020601, R.string.code_search_cluster);

        codeMessages.put(20020701, R.string.code_unauthorized);
        codeMessages.put(20020702, R.string.code_authorized_expired);
        codeMessages.put(20020705, R.string.code_outof_box_max);
        codeMessages.put(20020801, R.string.code_room_op_by_erp);

        codeMessages.put(20021100, R.string.code_db_sync_ok);
        codeMessages.put(20021101, R.string.code_db_sync);
        codeMessages.put(20021102, R.string.code_db_init);
        codeMessages.put(20021110, R.string.code_db_upgrade_ok);
        codeMessages.put(20021111, R.string.code_db_upgrade);
        codeMessages.put(20021112, R.string.code_db_set_index);
        codeMessages.put(20021113, R.string.code_db_backup);
        codeMessages.put(20021114, R.string.code_db_copy);

        codeMessages.put(20021201, R.string.code_sync_portal_data);
        codeMessages.put(20021401, R.string.code_unzip);

        codeMessages.put(20021500, R.string.code_disk_search_ok);
        codeMessages.put(20021501, R.string.code_disk_check);
        codeMessages.put(20021502, R.string.code_update_song_path);
        // 20021502 through 20021506 all map to the same string, so these five codes produce
        // identical text.
        codeMessages.put(20021503, R.string.code_update_song_path);
        codeMessages.put(20021504, R.string.code_update_song_path);
        codeMessages.put(20021505, R.string.code_update_song_path);
        codeMessages.put(20021506, R.string.code_update_song_path);
        codeMessages.put(20021507, R.string.code_auto_search_and_init_db_start);
        codeMessages.put(20021508, R.string.code_auto_search_and_init_db_progress);

        codeMessages.put(20021510, R.string.code_udisk_start_search);
        codeMessages.put(20021511, R.string.code_udisk_search);
        codeMessages.put(20021512, R.string.code_udisk_search_skip);
        codeMessages.put(20021513, R.string.code_udisk_add_song);
        codeMessages.put(20021514, R.string.code_udisk_add_song_space_short);
        codeMessages.put(20021515, R.string.code_udisk_add_song_success);
        // The puts are not in numeric order (20021520 to 20021522 come before 20021516); with a
        // HashMap this changes nothing.
        codeMessages.put(20021520, R.string.code_udisk_add_song_success_have_skip);
        codeMessages.put(20021521, R.string.code_udisk_add_song_success_have_skip_and_not_new);
        codeMessages.put(20021522, R.string.code_udisk_add_song_success_not_song);

        codeMessages.put(20021516, R.string.code_check_udisk_song);
        codeMessages.put(20021517, R.string.code_restore_udisk_song);
        codeMessages.put(20021518, R.string.code_restore_udisk_song_success);
        codeMessages.put(20021523, R.string.code_udisk_disable_progress);

        codeMessages.put(20021519, R.string.code_auto_search_db_progress);

        // Codes starting with 1000 share the map with the 2000 codes, so a code is resolved the
        // same way whichever family it belongs to.
        codeMessages.put(10000001, R.string.code_invalid_json_mps);
        codeMessages.put(10000002, R.string.code_invalid_db_mps);
        codeMessages.put(10000003, R.string.code_invalid_param);
        codeMessages.put(10000004, R.string.code_unauthorized_mps);
        codeMessages.put(10000005, R.string.code_error_sys_mps);
        codeMessages.put(10000006, R.string.code_syncing_atc);
        codeMessages.put(10000007, R.string.code_todo);

        codeMessages.put(10000011, R.string.code_file_read_error_mps);

        codeMessages.put(10000021, R.string.code_invalid_http_mps);
        codeMessages.put(10000022, R.string.code_invalid_http_ret_mps);

        codeMessages.put(10000023, R.string.code_error_password);
        codeMessages.put(10000024, R.string.code_obj_unfound);
        codeMessages.put(10000025, R.string.code_obj_exists);

        codeMessages.put(10000031, R.string.code_box_wrong_qrcode);
        codeMessages.put(10000032, R.string.code_box_not_bind);
        codeMessages.put(10000033, R.string.code_box_not_online);
        codeMessages.put(10000034, R.string.code_box_ip_using);
        codeMessages.put(10000035, R.string.code_box_expire_qrcode);
        codeMessages.put(10000036, R.string.code_box_close);
        codeMessages.put(10000037, R.string.code_box_media_exceed);
        codeMessages.put(10000038, R.string.code_box_can_not_remove);

        codeMessages.put(10000041, R.string.code_place_binding);
        codeMessages.put(10000042, R.string.code_place_no_auth);
        codeMessages.put(10000043, R.string.code_place_mls_not_online);
        codeMessages.put(10000044, R.string.code_place_mls_not_bind);

        codeMessages.put(10000051, R.string.code_user_import_playlist_time_out);
        codeMessages.put(10000061, R.string.code_app_release_exists_can_not_delete);
        codeMessages.put(10000062, R.string.code_app_can_not_delete);

        codeMessages.put(10000071, R.string.code_sms_ver_code_invalid);

        codeMessages.put(10000081, R.string.code_local_server_release_exists_newer);

        codeMessages.put(10000091, R.string.code_qrcode_not_scan);
        codeMessages.put(10000092, R.string.code_qrcode_expire);
        codeMessages.put(10000093, R.string.code_qrcode_used);

        codeMessages.put(10000101, R.string.code_qrcode_singer_used);
        codeMessages.put(10000102, R.string.code_qrcode_singer_no_delete);
        codeMessages.put(10000103, R.string.code_qrcode_singer_no_update);
        codeMessages.put(10000111, R.string.code_qrcode_song_no_delete);
        codeMessages.put(10000112, R.string.code_qrcode_song_no_update);
        codeMessages.put(10000121, R.string.code_playlist_song_exceed);

        codeMessages.put(10000901, R.string.code_ott_actived_count_exceed);
        codeMessages.put(10000902, R.string.code_ott_has_actived);
        codeMessages.put(10000903, R.string.code_ott_not_actived);
        codeMessages.put(10000904, R.string.code_ott_license_expire);
        codeMessages.put(10000905, R.string.code_ott_flow_exceed);
        codeMessages.put(10000906, R.string.code_ott_havent_login);
        codeMessages.put(10000907, R.string.code_ott_model_not_support);
        codeMessages.put(10000908, R.string.code_ott_channel_invalid);
        codeMessages.put(10000910, R.string.code_ott_not_bind_serial_no);

        codeMessages.put(10001001, R.string.code_mv_resource_unavailable);
        codeMessages.put(10001101, R.string.code_mp_msg_review_fail);
        // These 2000001x and 2000002x entries are added after the 1000xxxx block; their placement
        // has no effect on lookup.
        codeMessages.put(20000011, R.string.code_get_download_url_err_args);
        codeMessages.put(20000012, R.string.code_get_download_url_err_auth);
        codeMessages.put(20000013, R.string.code_get_download_url_err_network);
        codeMessages.put(20000014, R.string.code_get_download_url_err_server);
        codeMessages.put(20000015, R.string.code_get_download_url_err_other);
        codeMessages.put(20000021, R.string.code_skin_download_fail);
        codeMessages.put(20000022, R.string.code_skin_switch_fail);

        codeMessages.put(20021701, R.string.code_ai_unfresh);
        codeMessages.put(20021702, R.string.code_auz_coming_expired);
        codeMessages.put(20021703, R.string.code_music_coming_expired);
        codeMessages.put(20021704, R.string.code_music_expired);
    }

    /**
     * A null list loads the plain string, while a non-null list is turned into an Object array and
     * passed as format arguments through StringUtils; e.g. code 10000037 with ["5"] passes new
     * Object[]{"5"}. An empty list still takes the formatting branch, with zero arguments.
     */
    public String getMessage(int code,List<String> params){
        if(codeMessages.containsKey(code)){
            if(params == null){
                // codeMessages.get cannot return null here because containsKey has just passed and
                // no stored value is null, so the unboxing to int succeeds.
                return StringUtils.getString(application, codeMessages.get(code));
            }
            else {
                // Any exception from the helper, such as a format mismatch, is swallowed, and
                // execution falls through to the empty-string return.
                try {
                    return StringUtils.getString(application,codeMessages.get(code),params.toArray());
                }
                catch (Exception e) {
                    // 格式化失败时返回空字符串
                }
            }
        }
        return "";
    }

    /**
     * A call with one String argument binds here rather than to the varargs overload, since Java
     * prefers a fixed-arity match; the string becomes the only format argument.
     */
    public String getMessage(int code,String param){
        if(codeMessages.containsKey(code)){
            if(param == null){
                // This branch and getMessage(int) sit outside any try, so an exception from
                // getString reaches the caller instead of becoming an empty string.
                return application.getString(codeMessages.get(code));
            }
            else {
                try {
                    // Formatting follows Java format rules; an error from it lands in the catch
                    // below and yields the empty string.
                    return application.getString(codeMessages.get(code),param);
                }
                catch (Exception e) {
                    // 格式化失败时返回空字符串
                }
            }
        }
        return "";
    }

    /**
     * Takes calls with two or more trailing arguments, or with a single non-String argument such
     * as an Integer; params is null only when a caller passes a null array explicitly, and a call
     * with no extra argument binds to getMessage(int) instead.
     */
    public String getMessage(int code,Object... params) {
        if (codeMessages.containsKey(code)) {
            if (params == null) {
                return application.getString(codeMessages.get(code));
            } else {
                try {
                    // The array is passed on as the format arguments, e.g. (10000121, 50) formats
                    // that code's string with 50.
                    return application.getString(codeMessages.get(code), params);
                } catch (Exception e) {
                    // 格式化失败时返回空字符串
                }
            }
        }
        return "";
    }

    /**
     * Plain lookup with no arguments; a resource containing format specifiers is returned as
     * getString gives it, unformatted.
     */
    public String getMessage(int code) {
        if (codeMessages.containsKey(code)) {
            return application.getString(codeMessages.get(code));
        }
        return "";
    }
}
