/*
 * Shows a menu of five rows, each of which opens its own activity when tapped. onCreateView finds
 * each row in the layout and registers the fragment as its click listener. onClick then chooses
 * the activity from the clicked view's id. The fragment takes no arguments and keeps no other
 * state.
 */
package app.driver.fragment2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.OP_SuperviseActivity;
import com.ly.domestic.driver.op.CompanyInfoActivity;
import com.ly.domestic.driver.op.OPOrderOutActivity;
import com.ly.domestic.driver.op.OPSetActivity;
import com.ly.domestic.driver.op.OP_OrderRecordActivity;

public class UserInfoFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout settingsRow;
    private RelativeLayout superviseRow;
    private RelativeLayout companyRow;
    private RelativeLayout outRow;
    private RelativeLayout recordRow;

    /**
     * Takes no arguments, so no Bundle is set.
     */
    public static UserInfoFragment newInstance() {
        UserInfoFragment fragment = new UserInfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each row id must exist in this layout, or findViewById returns null and the
        // setOnClickListener call after it throws.
        View root = inflater.inflate(R.layout.op_fragment_user_info, container, false);
        settingsRow = (RelativeLayout) root.findViewById(R.id.rl_fragment_driver_set);
        settingsRow.setOnClickListener(this);
        superviseRow = (RelativeLayout) root.findViewById(R.id.rl_fragment_driver_supervise);
        superviseRow.setOnClickListener(this);
        companyRow = (RelativeLayout) root.findViewById(R.id.rl_fragment_driver_company);
        companyRow.setOnClickListener(this);
        outRow = (RelativeLayout) root.findViewById(R.id.rl_fragment_driver_out);
        outRow.setOnClickListener(this);
        recordRow = (RelativeLayout) root.findViewById(R.id.rl_fragment_driver_record);
        recordRow.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        // Only the five row ids registered in onCreateView reach here. Each one starts a new
        // activity from the host activity without passing extras.
        switch (view.getId()) {
            case R.id.rl_fragment_driver_set:
                startActivity(new Intent(getActivity(), OPSetActivity.class));
                break;
            case R.id.rl_fragment_driver_supervise:
                startActivity(new Intent(getActivity(), OP_SuperviseActivity.class));
                break;
            case R.id.rl_fragment_driver_company:
                startActivity(new Intent(getActivity(), CompanyInfoActivity.class));
                break;
            case R.id.rl_fragment_driver_out:
                startActivity(new Intent(getActivity(), OPOrderOutActivity.class));
                break;
            case R.id.rl_fragment_driver_record:
                startActivity(new Intent(getActivity(), OP_OrderRecordActivity.class));
                break;
        }
    }
}
