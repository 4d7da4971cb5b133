/*
 * Builds a tab holding one banner module with a position, a width, a playlist action and one text.
 * It puts the tab's module beans into a Bundle, writes the Bundle to a Parcel and reads it back.
 * The test then checks that the copy keeps every field, some under other getter names.
 */
package com.belbevio.muse.desktop.feature.template.bean;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.belbevio.muse.desktop.feature.template.ModuleAction;
import com.belbevio.muse.desktop.feature.template.ModuleText;
import com.belbevio.muse.desktop.feature.template.model.TemplateItem;
import com.belbevio.muse.desktop.feature.template.type.ModuleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeModuleBeanTest {

    @Test
    public void tabModulesSurviveTravellingInFragmentArguments() {
        HomeModuleBean module = new HomeModuleBean();
        module.setType(ModuleType.BANNER);
        module.setLeft(120);
        module.setWidth(600);
        ModuleAction action = new ModuleAction();
        action.setType(TemplateItem.PLAYLIST);
        action.setValue("p9");
        module.setAction(action);
        ModuleText text = new ModuleText();
        text.setText("Hot");
        text.setFontSize(28);
        module.setTexts(Collections.singletonList(text));
        HomeTab tab = new HomeTab();
        tab.setModules(Collections.singletonList(module));

        Bundle args = new Bundle();
        // The beans go in as a parcelable list, so each HomeModuleBean has to write and read all
        // its fields itself.
        args.putParcelableArrayList("module_beans", tab.getModuleBeans());
        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        // Rewinds the parcel so the Bundle is read from the start of what was written.
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        // Without the bean's class loader the Bundle could not rebuild HomeModuleBean objects when
        // it unparcels.
        read.setClassLoader(HomeModuleBean.class.getClassLoader());
        ArrayList<HomeModuleBean> modules = read.getParcelableArrayList("module_beans");
        // The parcel is returned to the pool only after the list has been read out of the Bundle.
        parcel.recycle();

        HomeModuleBean copy = modules.get(0);
        assertEquals(ModuleType.BANNER, copy.getModuleType());
        // The left value of 120 is read back through getX.
        assertEquals(120, copy.getX());
        assertEquals(600, copy.getWidth());
        // An action of type playlist with value "p9" comes back as the href "playlist/p9".
        assertEquals("playlist/p9", copy.getAction().getParam().getHref());
        // A font size of 28 is read back as the text size.
        assertEquals(28, copy.getTexts().get(0).getTextSize());
        assertEquals("Hot", copy.getTexts().get(0).getText());
    }
}
