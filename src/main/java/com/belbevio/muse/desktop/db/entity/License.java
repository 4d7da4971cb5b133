package com.belbevio.muse.desktop.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The box's licence as the cloud service reports it and the database keeps it. Dates are in
 * milliseconds; the int flags are 1 for yes. The checks below judge the licence against the
 * current time, so a stored licence expires on its own.
 */
@Entity(tableName = "License")
public class License {
    public static final int VIP_STATUS_NOT_ACTIVATED = 0;
    public static final int VIP_STATUS_VALID = 1;
    public static final int VIP_STATUS_EXPIRED = 2;
    /** A VIP licence this close to its end, in days, is about to expire. */
    static final int NEAR_EXPIRED_DAYS = 7;

    @PrimaryKey(autoGenerate = true)
    public int _id;
    public long update_date;
    /** When the box was activated; 0 before. */
    public long activited_date;
    public String activatedDate;
    /** When the VIP licence ends. */
    public long license_to;
    public int license_valid;
    public String licenseToDate;
    public int remainDay;
    public int is_send;
    public int is_send_and_dl_limit;
    public int activated_dl_limit;
    public int vip_dl_limit;
    public int remain_download_count;
    public int total_download_count;
    public int remain_free_dl_count;
    public int display_dl_count_per_month;
    public int is_consumed;
    public int hide_recharge_option;
    public int license_remain;
    public int time_to_clear_room;
    public int device_use_valid;
    public long device_use_to;
    public int in_experience;
    /** When the VIP trial ends. */
    public long experience_to;
    /** The trial's download speed limit in bytes per second; 0 for none. */
    public int experience_dl_limit;
    /** The trial's downloads per day; 0 for no limit. */
    public int experience_day_dl_count_limit;
    public int experience_day_remain_dl_count;

    public boolean isActivated() {
        return activited_date > 0;
    }

    public boolean isNotActivated() {
        return !isActivated();
    }

    /** An activated VIP licence that the server marks valid and whose end is still ahead. */
    public boolean isVipValid() {
        return isActivated() && license_valid == 1 && license_to > System.currentTimeMillis();
    }

    public boolean isExpired() {
        return license_to <= System.currentTimeMillis();
    }

    public int getVipRemainDay() {
        return isVipValid() ? remainDay : 0;
    }

    public boolean isVipNearExpired() {
        return isVipValid() && getVipRemainDay() <= NEAR_EXPIRED_DAYS;
    }

    public int getVipStatus() {
        if (!isActivated()) {
            return VIP_STATUS_NOT_ACTIVATED;
        }
        return isVipValid() ? VIP_STATUS_VALID : VIP_STATUS_EXPIRED;
    }

    public boolean hideRechargeOption() {
        return hide_recharge_option == 1;
    }

    public boolean isConsumed() {
        return is_consumed == 1;
    }

    public boolean isActivatedDownloadLimited() {
        return activated_dl_limit == 1;
    }

    public boolean isVipDownloadLimited() {
        return vip_dl_limit == 1;
    }

    public int getRemainDownloadCount() {
        return remain_download_count;
    }

    /** No free downloads are left. */
    public boolean isRemainDownloadEmpty() {
        return remain_free_dl_count <= 0;
    }

    /** No VIP downloads are left. */
    public boolean isVipRemainDownloadEmpty() {
        return remain_download_count <= 0;
    }

    public boolean needShowRemainDownload() {
        return display_dl_count_per_month == 1;
    }

    /** In the VIP trial, which has not ended. */
    public boolean isInVipExperience() {
        return in_experience == 1 && experience_to > System.currentTimeMillis();
    }

    public boolean isSpeedLimited() {
        return experience_dl_limit > 0;
    }

    public boolean isDownloadCountLimited() {
        return experience_day_dl_count_limit > 0;
    }

    public int getTotalDownloadCount() {
        return total_download_count;
    }
}
