/*
 * Environment the network layer targets; ONLINE is its only value.
 */
package anet.channel.entity;

public enum ENV {
    ONLINE
}
