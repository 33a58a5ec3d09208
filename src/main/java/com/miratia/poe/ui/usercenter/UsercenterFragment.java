package com.miratia.poe.ui.usercenter;

import com.miratia.poe.ui.peotry.PeotryPoemsFragment;

/**
 * 一个空白页，同 PeotryPoemsFragment
 */
public class UsercenterFragment extends PeotryPoemsFragment {
}
