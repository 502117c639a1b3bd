/*
 * A Bukkit plugin that answers chat commands with player statistics read from the `lb-players`
 * MySQL table. On enable it writes a default config if none exists, opens one shared MySQL
 * connection from the config values and sets the onlinetime column to INT. Commands are routed to
 * show methods, which check a permission and send a coloured message. The values in those messages
 * come from get methods that close and reopen the shared connection before each query. Stored
 * second counts are formatted as HH:MM:SS, and the top-ten list is padded into columns.
 */
package me.Mitanex.LogBlockStats;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.MySQL;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class LogBlockStatsCore extends JavaPlugin {
	public MySQL mysql;
	/**
	 * Never assigned in this class, so it is passed to every MySQL constructor as null.
	 */
	Logger log = null;
	@Override
	public void onEnable() {
		// The path is resolved against the server's working directory, and the defaults are
		// written only when the file is absent.
		File fileconfig = new File("plugins/LogBlockStats/config.yml");
		if (fileconfig.exists() == false){
			getConfig().options().copyDefaults(true);
			writeDefaultConfig();
			saveConfig();
		}
		System.out.println("[LogBlockStats] Loaded!");
		mysql = new MySQL(log, "[LogBlockStats]", getConfig().getString("mysql.host"), getConfig().getString("mysql.port"), getConfig().getString("mysql.dbName"), getConfig().getString("mysql.dbUser"), getConfig().getString("mysql.password"));
		mysql.open();
		// Runs on every enable and leaves onlinetime as an integer column, which SecondsToNormal
		// parses as a count of seconds.
		mysql.query("ALTER TABLE  `lb-players` CHANGE  `onlinetime`  `onlinetime` INT( 11 ) NOT NULL");
	}
	@Override
	public void onDisable() {
		System.out.println("[LogBlockStats] UnLoaded!");
		mysql.close();
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Returning false with no arguments lets Bukkit show the command's usage text.
		if (args.length == 0){return false;}
		if (cmd.getName().equalsIgnoreCase("lastseen")){return showLastLogin(args[0], sender);}
		else if (cmd.getName().equalsIgnoreCase("firstseen")){return showFirstLogin(args[0], sender);}
		else if (cmd.getName().equalsIgnoreCase("onlinetime")){return showOnlineTime(args[0], sender);}
		else if (cmd.getName().equalsIgnoreCase("lbstats")){
			// Every lbstats subcommand except top needs a player name in args[1]; without one,
			// control falls through to return false.
			if ((args[0].equalsIgnoreCase("lastlogin")||args[0].equalsIgnoreCase("lastseen")) && args.length > 1){return showLastLogin(args[1], sender);}
			else if ((args[0].equalsIgnoreCase("firstlogin")||args[0].equalsIgnoreCase("firstseen")) && args.length > 1){return showFirstLogin(args[1], sender);}
			else if ((args[0].equalsIgnoreCase("onlinetime")||args[0].equalsIgnoreCase("playtime")) && args.length > 1){return showOnlineTime(args[1], sender);}
			else if (args[0].equalsIgnoreCase("top")){return showTopPlayers(sender);}
		}
		return false;
	}
	public boolean showLastLogin(String name, CommandSender sender){
		if(sender.hasPermission("lbstats.lastlogin")){
			// The lookup runs only after the permission check passes.
			sender.sendMessage(ChatColor.BLUE+name+ChatColor.RED+" was last seen on "+ChatColor.BLUE+this.getLastLogin(name));
		}else{
			sender.sendMessage(ChatColor.RED+"You don't have permission to do this");
		}
		return true;
	}
	public boolean showFirstLogin(String name, CommandSender sender){
		if(sender.hasPermission("lbstats.firstlogin")){
			sender.sendMessage(ChatColor.BLUE+name+ChatColor.RED+" was first seen on "+ChatColor.BLUE+this.getFirstLogin(name));
		}else{
			sender.sendMessage(ChatColor.RED+"You don't have permission to do this");
		}
		return true;
	}
	public boolean showOnlineTime(String name, CommandSender sender){
		if(sender.hasPermission("lbstats.onlinetime")){
			sender.sendMessage(ChatColor.BLUE+name+ChatColor.RED+" was "+ChatColor.BLUE+this.getOnlinetime(name)+ChatColor.RED+" online");
		}else{
			sender.sendMessage(ChatColor.RED+"You don't have permission to do this");
		}
		return true;
	}
	public boolean showTopPlayers(CommandSender sender){
		// The top list is gated by the same permission as onlinetime.
		if(sender.hasPermission("lbstats.onlinetime")){
			// The shared connection is replaced with a fresh one built from the current config
			// before querying.
			mysql.close();
			mysql = new MySQL(log, "[LogBlockStats]", getConfig().getString("mysql.host"), getConfig().getString("mysql.port"), getConfig().getString("mysql.dbName"), getConfig().getString("mysql.dbUser"), getConfig().getString("mysql.password"));
			mysql.open();
			ResultSet rs = mysql.query("SELECT * FROM  `lb-players` ORDER BY  `lb-players`.`onlinetime` DESC LIMIT 0 , 10");
			for (int i = 1; i <= 10; i++) {
				try {
					// absolute is 1-based and returns false past the last row, so fewer than ten
					// players simply ends the list early.
					if (!rs.absolute(i)){break;}
					sender.sendMessage(BalanceTableTop(this.SecondsToNormal(rs.getString("onlinetime")), rs.getString("playername")));
				} catch (SQLException e) {
					// A failure on one row is printed and the loop moves on to the next row.
					e.printStackTrace();
				}
			}
		}else{
			sender.sendMessage(ChatColor.RED+"You don't have permission to do this");
		}
		return true;
	}
	public String BalanceTableTop(String time, String Name){
		String leerzeichen = "";
		// Pads the time to 18 characters so names line up; "01:02:05" has 8 characters and gets 10
		// spaces, and a time of 18 or more characters gets none.
		for (int i = 1; i <= 18-time.length(); i++) { 
			leerzeichen = leerzeichen + " ";
		}
		return ChatColor.RED+time+leerzeichen+ChatColor.BLUE+Name;
	}
	public String getOnlinetime(String name){
		mysql.close();
		mysql = new MySQL(log, "[LogBlockStats]", getConfig().getString("mysql.host"), getConfig().getString("mysql.port"), getConfig().getString("mysql.dbName"), getConfig().getString("mysql.dbUser"), getConfig().getString("mysql.password"));
		mysql.open();
		// escape the name so it cannot break out of the SQL string literal
		String escaped = name.replace("\\", "\\\\").replace("'", "''");
		ResultSet rs = mysql.query("SELECT * FROM `lb-players` WHERE playername = '"+escaped+"'");
		try {
			// Any SQLException from reading the row is caught below, and the caller then displays
			// the text "Error".
			rs.first();
			return this.SecondsToNormal(rs.getString("onlinetime"));
		} catch (SQLException e) {
			e.printStackTrace();
			return "Error";
		}
	}
	public String getFirstLogin(String name){
		mysql.close();
		mysql = new MySQL(log, "[LogBlockStats]", getConfig().getString("mysql.host"), getConfig().getString("mysql.port"), getConfig().getString("mysql.dbName"), getConfig().getString("mysql.dbUser"), getConfig().getString("mysql.password"));
		mysql.open();
		// escape the name so it cannot break out of the SQL string literal
		String escaped = name.replace("\\", "\\\\").replace("'", "''");
		ResultSet rs = mysql.query("SELECT * FROM `lb-players` WHERE playername = '"+escaped+"'");
		try {
			rs.first();
			return rs.getString("firstlogin");
		} catch (SQLException e) {
			e.printStackTrace();
			return "Error";
		}
	}
	public String getLastLogin(String name){
		mysql.close();
		mysql = new MySQL(log, "[LogBlockStats]", getConfig().getString("mysql.host"), getConfig().getString("mysql.port"), getConfig().getString("mysql.dbName"), getConfig().getString("mysql.dbUser"), getConfig().getString("mysql.password"));
		mysql.open();
		// escape the name so it cannot break out of the SQL string literal
		String escaped = name.replace("\\", "\\\\").replace("'", "''");
		ResultSet rs = mysql.query("SELECT * FROM `lb-players` WHERE playername = '"+escaped+"'");
		try {
			rs.first();
			return rs.getString("lastlogin");
		} catch (SQLException e) {
			e.printStackTrace();
			return "Error";
		}
	}
	public void writeDefaultConfig(){
		// These are written only on first run, from onEnable, before saveConfig.
		getConfig().set("mysql.host", "localhost");
		getConfig().set("mysql.port", "3306");
		getConfig().set("mysql.dbName", "myDB");
		getConfig().set("mysql.dbUser", "root");
		getConfig().set("mysql.password", "passwd");
	}
	// Formats a time in seconds as HH:MM:SS; values already containing ':' are returned unchanged.
	public String SecondsToNormal(String raw)
	{
		if(raw.contains(":")){
			return raw;
		}else{
			// Integer.parseInt throws NumberFormatException for non-numeric text, and that
			// exception is not caught here.
			int time = Integer.parseInt(raw);
			int houres = time / 3600;
			// Example: 3725 gives 1 hour, (3725-3600)/60 = 2 minutes and 5 seconds, returned as
			// "01:02:05".
			int minutes = ((time - houres*3600)/60);
			int seconds = (time-(houres*3600)-(minutes*60));
			String strHoures = String.valueOf(houres);
			String strMinutes = String.valueOf(minutes);
			String strSeconds = String.valueOf(seconds);
			if(strSeconds.length() == 1){
				strSeconds = "0"+strSeconds;
			}
			if(strMinutes.length() == 1){
				strMinutes = "0"+strMinutes;
			}
			// Hours are never wrapped at 24, and values of 100 or more keep every digit, so 360000
			// gives "100:00:00".
			if(strHoures.length() == 1){
				strHoures = "0"+strHoures;
			}
			return strHoures+":"+strMinutes+":"+strSeconds;
		}
	}
}
