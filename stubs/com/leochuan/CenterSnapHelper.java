// Stand-in for leochuan's CenterSnapHelper (com.leochuan), which no registry serves: after a
// scroll or fling, the item nearest the centre settles in the centre (LinearSnapHelper's job).
package com.leochuan;

import androidx.recyclerview.widget.LinearSnapHelper;

public class CenterSnapHelper extends LinearSnapHelper {
}
