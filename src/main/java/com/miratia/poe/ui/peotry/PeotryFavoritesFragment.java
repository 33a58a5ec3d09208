package com.miratia.poe.ui.peotry;

/**
 * 一个空白页，同 PeotryPoemsFragment
 */
public class PeotryFavoritesFragment extends PeotryPoemsFragment {
}
