/*
 * Inflates the contacts page and gives its two rows click handlers, one opening the list of all
 * work groups and one opening the organisation-structure screen. Neither start passes extras.
 */
package jiguang.chat.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jiguang.chat.R;
import jiguang.chat.activity.AllWorkGroupActivity;
import jiguang.chat.activity.TransmitMsgByOrganizationalStructureActivity;

/**
 * 通讯录：entries for my work groups and for the organisation structure.
 */
public class ContactsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        // Each tap starts a new screen; nothing is returned to this fragment.
        view.findViewById(R.id.contacts_work_group).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), AllWorkGroupActivity.class)));
        view.findViewById(R.id.contacts_organization).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), TransmitMsgByOrganizationalStructureActivity.class)));
        return view;
    }
}
