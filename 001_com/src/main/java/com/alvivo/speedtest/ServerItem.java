/*
 * Plain holder for a server's name, address and location.
 */
package com.alvivo.speedtest;

public class ServerItem{
    public String name;
    public String address;
    public String location;

    public ServerItem(){
    }
}
