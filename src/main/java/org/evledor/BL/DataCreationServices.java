/*
 * Writes events, users, user names and event permissions to local storage through SQLDataAccessor.
 * Each method opens a new accessor on the stored context, makes one call and closes it, so calls
 * don't depend on each other and sqlDataAccess holds only the last accessor.
 */
package org.evledor.BL;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.evledor.data.SQLDataAccessor;
import org.evledor.entities.Event;
import org.evledor.entities.User;
import org.evledor.entities.UserEventPermission;

public class DataCreationServices {

	private SQLDataAccessor sqlDataAccess;
	private Context passContext;
	public CustomListAdapter custListAdapter;
	public AsyncTaskCompleteListener<ArrayList<Event>> TaskComplete;	
	
	public DataCreationServices(Context context) {
		passContext=context;
	}
	
	public DataCreationServices (Context context, CustomListAdapter list) {
    	passContext=context;
    	custListAdapter=list;
    }
    
    public DataCreationServices (Context context, AsyncTaskCompleteListener<ArrayList<Event>> taskcomplete) {
    	passContext=context;
    	TaskComplete=taskcomplete;
    }
    
    /**
     * The list goes to the accessor's updateEvents unchanged.
     */
    public void CreateEvents(List<Event> eventlist)
    {
    	sqlDataAccess = new SQLDataAccessor(passContext);
    	sqlDataAccess.updateEvents(eventlist);
    	sqlDataAccess.close();
    }
    
    /**
     * Returns the accessor's success flag as is; CreateUserName does the same for the id and name
     * pair.
     */
    public boolean CreateUser(User user) {
    	sqlDataAccess = new SQLDataAccessor(passContext);
    	boolean usercreated = sqlDataAccess.createUser(user);
    	sqlDataAccess.close();
    	return usercreated;
    }
    
    public boolean CreateUserName(String userId, String userName) {
    	sqlDataAccess = new SQLDataAccessor(passContext);
    	boolean usercreated = sqlDataAccess.createUserName(userId, userName);
    	sqlDataAccess.close();
    	return usercreated;
    }
    
    public void updateEventPermission(List<UserEventPermission> userEventPermissions) {
    	sqlDataAccess = new SQLDataAccessor(passContext);
    	sqlDataAccess.updateEventPermission(userEventPermissions);
    	sqlDataAccess.close();
    }
}
