/*
 * Shared superclass of these fragments, adding nothing to Fragment.
 */
package com.dormevik.astro.ui.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
