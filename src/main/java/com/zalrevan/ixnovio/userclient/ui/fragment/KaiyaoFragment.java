package com.zalrevan.ixnovio.userclient.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * The page that MbKaiyaoActivity hosts in its fm_content container. The first commit lacks it and
 * nothing tells what it showed: its host only creates it with no arguments, so it stands empty.
 */
public class KaiyaoFragment extends Fragment {
}
