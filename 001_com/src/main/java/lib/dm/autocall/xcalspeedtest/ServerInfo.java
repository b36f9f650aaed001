package lib.dm.autocall.xcalspeedtest;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One test server: an entry of the server list (testServer.json) kept in the Realm store, and the
 * server a client hands to TestStart. The ports stay strings, as the list gives them.
 */
public class ServerInfo extends RealmObject implements Parcelable {
    /**
     * Realm keys the entries by name, so each server name identifies one entry.
     */
    @PrimaryKey
    public String name;
    public String address;
    public String latencyPort;
    public String speedTestPort;
    /** 1 for the server the user picked, else 0. */
    public int seletecd;
    public double latitude;
    public double longitude;

    public ServerInfo() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; a change to one side needs
     * the same change to the other.
     */
    protected ServerInfo(Parcel in) {
        name = in.readString();
        address = in.readString();
        latencyPort = in.readString();
        speedTestPort = in.readString();
        seletecd = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /** An entry without name, address or ports throws, so the list skips it. */
    public static ServerInfo parseJSON(JSONObject json) throws JSONException {
        ServerInfo info = new ServerInfo();
        // getString throws on a missing key, so an entry without these four fields is rejected.
        info.name = json.getString("name");
        info.address = json.getString("address");
        info.latencyPort = json.getString("latencyPort");
        info.speedTestPort = json.getString("speedTestPort");
        // Missing coordinates default to 0. seletecd is not in the JSON and stays 0.
        info.latitude = json.optDouble("latitude", 0);
        info.longitude = json.optDouble("longitude", 0);
        return info;
    }

    public String realmGet$name() {
        return name;
    }

    public String realmGet$address() {
        return address;
    }

    public String realmGet$latencyPort() {
        return latencyPort;
    }

    public String realmGet$speedTestPort() {
        return speedTestPort;
    }

    public int realmGet$seletecd() {
        return seletecd;
    }

    /**
     * The Stub uses this to rebuild the ServerInfo passed to TestStart.
     */
    public static final Creator<ServerInfo> CREATOR = new Creator<ServerInfo>() {
        public ServerInfo createFromParcel(Parcel in) {
            return new ServerInfo(in);
        }

        public ServerInfo[] newArray(int size) {
            return new ServerInfo[size];
        }
    };

    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(latencyPort);
        dest.writeString(speedTestPort);
        dest.writeInt(seletecd);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
