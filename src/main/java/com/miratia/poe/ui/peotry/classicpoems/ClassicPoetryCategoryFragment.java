package com.miratia.poe.ui.peotry.classicpoems;

import com.miratia.poe.ui.peotry.PeotryPoemsFragment;

/**
 * 一个空白页，同 PeotryPoemsFragment
 */
public class ClassicPoetryCategoryFragment extends PeotryPoemsFragment {
}
