package com.miratia.poe.ui.creation;

import com.miratia.poe.ui.peotry.PeotryPoemsFragment;

/**
 * 一个空白页，同 PeotryPoemsFragment
 */
public class CreationFragment extends PeotryPoemsFragment {
}
