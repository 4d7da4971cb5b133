/*
 * Delivers play-control settings from a socket message to listeners as four separate objects. For
 * each non-null listener, handleMessage parses the payload into a PlayCtrlConf. It then passes the
 * sound and light PlayCtrl objects, a DoorLight built from three strings and a SoundLightConf
 * built from three integers to onUpdatePlayCtrlConf.
 */
package com.belbevio.muse.desktop.network.websocket.message;

import com.google.gson.Gson;
import com.belbevio.muse.desktop.common.bean.DoorLight;
import com.belbevio.muse.desktop.common.bean.PlayCtrl;
import com.belbevio.muse.desktop.common.bean.SoundLightConf;
import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;

import java.util.List;

public class MsgUpdatePlayCtrlConf extends BaseMessage<MsgUpdatePlayCtrlConf.PlayCtrlConf> {
    public MsgUpdatePlayCtrlConf(Gson gson, List<SocketListeners.SocketListener> listeners) {
        super(gson, listeners);
    }

    @Override
    public SocketMessageType getHandlerCmd() {
        return SocketMessageType.UPDATE_PLAY_CTRL_CONF;
    }

    @Override
    public void handleMessage(String msg) {
        for (SocketListeners.SocketListener listener : listeners) {
            if(listener != null) {
                // The parse is repeated for every listener, so no two listeners share objects.
                PlayCtrlConf conf = parseMessage(msg, PlayCtrlConf.class);
                PlayCtrl soundCtrl = null;
                PlayCtrl lightCtrl = null;
                DoorLight doorLight = null;
                SoundLightConf soundLightConf = null;

                // A null parse result sends all four arguments as null instead of throwing.
                if (conf != null) {
                    soundCtrl = conf.getSoundCtrl();
                    lightCtrl = conf.getLightCtrl();
                    doorLight = conf.getDoorLight();
                    soundLightConf = conf.getSoundLightConf();
                }
                listener.onUpdatePlayCtrlConf(soundCtrl, lightCtrl, doorLight, soundLightConf);
            }
        }
    }

    public class PlayCtrlConf extends BaseMessage.Data{
        private PlayCtrl sound_ctrl;
        private PlayCtrl light_ctrl;

        private String door_light_open;
        private String door_light_close;
        private String door_light_clean;

        /**
         * -1 is the start value for all three ints, kept apart from 0, which isShowAutoLight
         * treats as allowed.
         */
        private int disable_auto_light_sound = -1;//是否禁用自动调灯和自动调音，0为允许
        private int max_volume = -1;//最大音量
        private int mi_volume = -1;//最小音量

        public PlayCtrl getSoundCtrl() {
            return sound_ctrl;
        }

        public PlayCtrl getLightCtrl() {
            return light_ctrl;
        }

        public DoorLight getDoorLight() {
            // A new DoorLight is built on every call, even when all three strings are null, so
            // this getter never returns null.
            DoorLight door = new DoorLight();
            door.setOpen(door_light_open);
            door.setClose(door_light_close);
            door.setClean(door_light_clean);

            return door;
        }

        public boolean isShowAutoLight() {
            // True only for 0; -1 and every other value give false. Nothing in this handler calls
            // it.
            return disable_auto_light_sound == 0;
        }

        public SoundLightConf getSoundLightConf() {
            // Copies the three ints unchanged. For example, max_volume 80 with the others left at
            // -1 gives a conf of -1, 80, -1.
            SoundLightConf conf = new SoundLightConf();
            conf.setDisableAutoLightSound(disable_auto_light_sound);
            conf.setMaxVolume(max_volume);
            conf.setMiVolume(mi_volume);

            return conf;
        }
    }
}
