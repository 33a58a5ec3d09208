package com.miratia.poe.ui.ranklist;

import com.miratia.poe.ui.peotry.PeotryPoemsFragment;

/**
 * 一个空白页，同 PeotryPoemsFragment
 */
public class RanklistFragment extends PeotryPoemsFragment {
}
